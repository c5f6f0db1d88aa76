package ru.pelraro.logic.experiment;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

/**
 * An A/B experiment: the first run puts this install into the experiment or the default group
 * (half and half) and keeps that choice, per experiment name and domain; each run then runs the
 * group's action.
 */
public class Experiment {

    private static final String PREFS = "experiments";

    private final SharedPreferences prefs;
    private String name;
    private String domain;
    private Runnable defaultAction;
    private Runnable experimentAction;

    private Experiment(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Experiment from(Context context) {
        return new Experiment(context);
    }

    public Experiment setName(String name) {
        this.name = name;
        return this;
    }

    public Experiment setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public Experiment setDefaultAction(Runnable defaultAction) {
        this.defaultAction = defaultAction;
        return this;
    }

    public Experiment setExperimentAction(Runnable experimentAction) {
        this.experimentAction = experimentAction;
        return this;
    }

    public void run() {
        String key = name + "_" + domain;
        if (!prefs.contains(key)) {
            prefs.edit().putBoolean(key, new Random().nextBoolean()).apply();
        }
        (prefs.getBoolean(key, false) ? experimentAction : defaultAction).run();
    }
}
