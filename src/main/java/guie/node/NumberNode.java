package guie.node;

import nanoxml.XMLElement;

/**
 * Numeric node: a string whose value must be a number.
 * 
 */
public abstract class NumberNode extends StringNode {

    NumberNode(XMLElement xe, Node parent) {
        super(xe, parent);
    }
}
