/*
 * Static helpers that write UV quads as interleaved u,v pairs in the corner order drawn below.
 * fillQuad writes one quad's eight floats. buildGrid lays out one such quad for each frame of a
 * sprite sheet, eight floats per frame, using the frame's share of the sheet as the step.
 */
package com.melverio.game.sprite;

import com.melverio.game.texture.TextureRegion;

public class MeshUtil{

    /**
     * Writes corner 0 as (left,bottom), 1 as (left,top), 2 as (right,top) and 3 as (right,bottom)
     * into the first eight floats.
     */
    public static void fillQuad(float[] quadBuffer, float left, float bottom, float right, float top){

        quadBuffer[3*2 + 0] = right;
        quadBuffer[2*2 + 0] = right;
        quadBuffer[1*2 + 1] = top;
        quadBuffer[2*2 + 1] = top;

        quadBuffer[0*2 + 0] = left;
        quadBuffer[1*2 + 0] = left;
        quadBuffer[0*2 + 1] = bottom;
        quadBuffer[3*2 + 1] = bottom;
    }

    public static void fillQuadFromInfo(float []quadBuffer, TextureRegion drawInfo){
        // Covers the whole region, from (0,0) to (uScale,vScale).
        fillQuad(quadBuffer, 0f, 0f, drawInfo.uScale, drawInfo.vScale);
    }

    //    1-----2
    //    | \   |
    //    |  \  |
    //    |   \ |
    //    0-----3
    //
    //  0: left bottom
    //  1: left top
    //  2: right top
    //  3: right bottom
        public static float[] buildGrid(TextureRegion drawInfo){
            // The outer loop advances v by one band per step and the inner loop advances u across
            // it; for example, columns 2 and rows 3 produce 6 quads, the first three sharing v
            // from 0 to vHeight with u starting at 0, uWidth and 2 * uWidth.
            int columns = drawInfo.columns;
            int rows = drawInfo.rows;
            float[] data = new float[columns * rows * 8];

            // This is the fraction of the sheet one frame covers; for example, a 32-pixel frame on
            // a 128-pixel sheet gives 0.25.
            float vHeight = drawInfo.getFrameHeight() / drawInfo.sheetHeight;
            float uWidth = drawInfo.getFrameWidth() / drawInfo.sheetWidth;

            int index = 0;
            float v = 0;

            for (int i=0; i<columns; ++i){
                float u = 0;
                float vNext = v + vHeight;
                for(int j=0; j< rows; ++j){
                    data[index + 0*2 + 0] = u;
                    data[index + 1*2 + 0] = u;
                    data[index + 0*2 + 1] = v;
                    data[index + 3*2 + 1] = v;

                    u += uWidth;
                    data[index + 2*2 + 0] = u;
                    data[index + 3*2 + 0] = u;
                    data[index + 2*2 + 1] = vNext;
                    data[index + 1*2 + 1] = vNext;
                    index += 8;
                }
                v = vNext;
            }
            return data;
        }
}
