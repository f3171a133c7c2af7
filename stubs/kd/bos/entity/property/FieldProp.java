// Stand-in for the kd.bos platform: a field of a form, named by its key.
package kd.bos.entity.property;

public class FieldProp {

    private final String name;

    public FieldProp(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
