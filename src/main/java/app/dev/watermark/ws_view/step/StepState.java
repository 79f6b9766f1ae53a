/*
 * Plain holder with no logic of its own; its fields start at zero, null and false until a view
 * writes them.
 */
package app.dev.watermark.ws_view.step;

/**
 * What every StepFinishView shows: the current step, the four step labels and whether the hint
 * panel is open.
 */
class StepState {
    int currentStep;
    String stepText1;
    String stepText2;
    String stepText3;
    String stepText4;
    boolean panelVisible;
}
