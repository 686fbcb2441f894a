/*
 * A node with no state of its own, dispatched to visitMulti.
 */
package guie.node;

import nanoxml.XMLElement;

/**
 * Multi node.
 * 
 */
public class MultiNode extends Node {

    MultiNode(XMLElement xe, Node parent) {
        super(xe, parent);
    }

    public Object accept(IVisitor v, Object o) { return v.visitMulti(this, o); }
}
