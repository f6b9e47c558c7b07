// Stand-in for the ESC UI library (not available here), written from the calls Hermes makes: a rectangle.
package uk.sytezo.extraspecial.esc.ui;

public record EscRect(int x, int y, int width, int height) {
    public int right() {
        return x + width;
    }

    public int bottom() {
        return y + height;
    }

    public boolean contains(double px, double py) {
        return px >= x && py >= y && px < right() && py < bottom();
    }

    /** Columns sized by weight, with gap pixels between them; together they fill the width exactly. */
    public EscRect[] splitColumns(float[] weights, int gap) {
        int[][] spans = split(x, width, weights, gap);
        EscRect[] out = new EscRect[weights.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new EscRect(spans[i][0], y, spans[i][1], height);
        }
        return out;
    }

    /** Rows sized by weight, with gap pixels between them; together they fill the height exactly. */
    public EscRect[] splitRows(float[] weights, int gap) {
        int[][] spans = split(y, height, weights, gap);
        EscRect[] out = new EscRect[weights.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new EscRect(x, spans[i][0], width, spans[i][1]);
        }
        return out;
    }

    private static int[][] split(int start, int length, float[] weights, int gap) {
        float total = 0;
        for (float weight : weights) {
            total += weight;
        }
        int available = length - gap * (weights.length - 1);
        int[][] spans = new int[weights.length][];
        float before = 0;
        for (int i = 0; i < weights.length; i++) {
            int from = Math.round(available * before / total);
            before += weights[i];
            int to = Math.round(available * before / total);
            spans[i] = new int[]{start + from + gap * i, to - from};
        }
        return spans;
    }
}
