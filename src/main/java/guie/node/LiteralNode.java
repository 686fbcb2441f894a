/*
 * Fixed-text string node dispatched through visitLiteral.
 */
package guie.node;

import nanoxml.XMLElement;

/**
 * Literal node.
 * 
 */
public class LiteralNode extends StringNode {

    LiteralNode(
        XMLElement xe,
        Node parent)
    {
        super(xe, parent);
        // Name becomes the prefix after Node has already set the label and tip defaults from the
        // original name.
        name = prefix;
    }

    public Object accept(IVisitor v, Object o) { return v.visitLiteral(this, o); }
}
