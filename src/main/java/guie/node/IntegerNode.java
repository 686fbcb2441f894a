/*
 * Describes a whole-number node read from an XML element, with optional min and max properties
 * bounding its value inclusively, and dispatches itself to visitInteger.
 */
package guie.node;

import nanoxml.XMLElement;

/**
 * Integer node, with an inclusive range [min, max].
 * 
 */
public class IntegerNode extends NumberNode {

    Integer minValue;
    Integer maxValue;

    IntegerNode(XMLElement xe, Node parent) {
        super(xe, parent);
        // A missing min defaults to Integer.MIN_VALUE as text, leaving the range open below.
        minValue = Integer.valueOf(xe.getProperty("min", String.valueOf(Integer.MIN_VALUE)));
        maxValue = Integer.valueOf(xe.getProperty("max", String.valueOf(Integer.MAX_VALUE)));
    }

    public Integer getMinValue() { return minValue; }
    public Integer getMaxValue() { return maxValue; }

    public Object accept(IVisitor v, Object o) { return v.visitInteger(this, o); }
}
