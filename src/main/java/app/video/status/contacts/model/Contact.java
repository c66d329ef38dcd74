/*
 * One phone contact of the contact picker: contact id, display name and number.
 */
package app.video.status.contacts.model;

public class Contact {
    public String id;
    public String name;
    public String number;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
