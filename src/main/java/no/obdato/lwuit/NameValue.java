package no.obdato.lwuit;

/**
 * A name and its value, as a row of a list.
 */
public class NameValue {
    private String _name;
    private String _value;

    public NameValue(String name) {
        _name = name;
    }

    public String getValue() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    public String toString() {
        return _name;
    }
}
