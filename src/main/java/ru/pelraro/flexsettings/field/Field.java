package ru.pelraro.flexsettings.field;

/**
 * A node of the settings tree. Whether it is "defined" (set by the configuration) is kept apart
 * from its value. The as* views cast the node to the kind the tree declared for it.
 */
public abstract class Field {
    private boolean defined;

    public boolean isDefined() {
        return defined;
    }

    public void setDefined(boolean defined) {
        this.defined = defined;
    }

    public StringField asString() {
        return (StringField) this;
    }

    public BooleanField asBoolean() {
        return (BooleanField) this;
    }

    public IntField asInt() {
        return (IntField) this;
    }

    public LongField asLong() {
        return (LongField) this;
    }

    public StrictObjectField asStrictObject() {
        return (StrictObjectField) this;
    }

    public FreeObjectField asFreeObject() {
        return (FreeObjectField) this;
    }
}
