package hk.ralteto.schoolinkdev.models.booking;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A label and an int value for pickers; toString shows the label.
 */
public class NumberOption implements Serializable {
    public String label;
    public int value;

    public NumberOption(String label, int value) {
        this.label = label;
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return label;
    }
}
