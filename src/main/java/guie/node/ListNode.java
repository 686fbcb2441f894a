package guie.node;

import nanoxml.XMLElement;

/**
 * A node that holds child nodes (sequence, choice).
 * 
 */
public abstract class ListNode extends Node {

    ListNode(XMLElement xe, Node parent) {
        super(xe, parent);
    }

    public Node[] getChildren() { return children; }
}
