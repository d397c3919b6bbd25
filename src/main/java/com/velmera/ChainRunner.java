/*
 * Runs a list of deep-link openers one after another: each step gets the shared context and model,
 * and its callback starts the next step.
 */
package com.velmera;

import android.content.Context;

import com.velmera.adx.model.AxNativeModel;

import java.util.ArrayList;
import java.util.List;

public class ChainRunner {
    private List<DeepLinkOpener2> steps = new ArrayList<>();
    private int currentIndex;
    private Context context;
    private AxNativeModel nativeModel;

    private void advance() {
        // The index is raised before the check, so the callback of the last step ends the chain;
        // with three steps, index 2 becomes 3 and nothing runs.
        if (steps.size() > ++currentIndex) {
            runCurrentStep();
        } 
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setNativeModel(AxNativeModel nativeModel) {
        this.nativeModel = nativeModel;
    }

    public void setSteps(List<DeepLinkOpener2> steps) {
        this.steps = steps;
    }

    public void runCurrentStep() {
        final ChainRunner chainRunner = this;
        // each step continues with the next one through its callback
        steps.get(currentIndex).open(context, nativeModel, () -> {
            chainRunner.advance();
        });
    }
}
