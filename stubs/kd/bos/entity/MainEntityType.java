// Stand-in for the kd.bos platform: the entity a form edits; its name is the form id.
package kd.bos.entity;

public class MainEntityType {

    private final String name;

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
