/*
 * Command-line node whose value lives in its GUI properties under "value" rather than in an XML
 * attribute.
 */
package guie.node;

import nanoxml.XMLElement;

/**
 * String node.
 * 
 */
public class StringNode extends Node {

    StringNode(XMLElement xe, Node parent) {
        super(xe, parent);
        if (xe.getProperty("value") != null) {
            System.err.println("value attribute IGNORED. Use a GUI property");
        }
    }

    /**
     * Looks up "value", then "{tag}.value", through the inherited global defaults, and falls back
     * to an empty string.
     */
    public String getValue() { return getGuiProperty("value", ""); }
    public void   setValue(String value) {
        guiProps.put("value", value);
    }


    public String toString() {
        return
            super.toString()
        + " value='" + getValue() + "'"
        ;
    }

    public Object accept(IVisitor v, Object o) { return v.visitString(this, o); }
}
