package hk.ralteto.schoolinkdev.models.booking;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A label and a String value for pickers; toString shows the label.
 */
public class StringOption implements Serializable {
    public String label;
    public String value;

    public StringOption(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @NonNull
    @Override
    public String toString() {
        return label;
    }
}
