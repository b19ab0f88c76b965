package shp;

import java.util.ArrayList;

/**
 * hält Fehlermeldungen bereit
 *
 */
public class WarningMessages {

    private ArrayList<String> messages;

    /** Creates a new instance of WarningMessages */
    public WarningMessages() {
        messages = new ArrayList<String>();
    }

    /**
     * Getter for property messages.
     *
     * @return Value of property messages.
     *
     */
    public ArrayList getMessages() {
        // Returns the internal list itself, so changes made through it change this object.
        return messages;
    }

    /**
     * liefert die Fehlermeldung des übergebenen index
     */
    public String getMessage(int index)
            throws ArrayIndexOutOfBoundsException {

        // The index must lie between 0 and size-1. Messages keep the order in which they were
        // added.
        return messages.get(index);
    }

    /**
     * Fügt eine neue Fehlermeldung hinzu
     */
    public void addMessage(String message) {

        messages.add(message);
    }
}
