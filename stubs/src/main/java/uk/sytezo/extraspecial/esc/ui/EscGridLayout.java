// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: rows and cells of a grid.
package uk.sytezo.extraspecial.esc.ui;

import java.util.Arrays;

public final class EscGridLayout {
    private EscGridLayout() {
    }

    public static EscRect[] rows(EscRect area, int count, int gap) {
        return area.splitRows(equalWeights(count), gap);
    }

    public static EscRect[] rowCells(EscRect row, float[] weights, int gap) {
        return row.splitColumns(weights, gap);
    }

    public static float[] equalWeights(int count) {
        float[] weights = new float[count];
        Arrays.fill(weights, 1f);
        return weights;
    }
}
