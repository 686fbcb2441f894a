package guie.node;

import nanoxml.XMLElement;

/**
 * Sequence node: all children in order.
 * 
 */
public class SequenceNode extends ListNode {

    /**
     * "true" or "yes" marks a sequence whose children must give some value
     */
    String required;

    SequenceNode(XMLElement xe, Node parent) {
        super(xe, parent);
        required = xe.getProperty("required", "");
    }

    public boolean getRequired() {
        return required.equals("true") || required.equals("yes");
    }

    public Object accept(IVisitor v, Object o) { return v.visitSequence(this, o); }
}
