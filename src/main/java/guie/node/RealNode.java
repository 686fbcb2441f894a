/*
 * Describes a real-number node read from an XML element, with optional inclusive min and max
 * bounds, and dispatches itself to visitReal.
 */
package guie.node;

import nanoxml.XMLElement;

/**
 * Real node, with an inclusive range [min, max].
 * 
 */
public class RealNode extends NumberNode {

    Double minValue;
    Double maxValue;

    RealNode(XMLElement xe, Node parent) {
        super(xe, parent);
        // -Double.MAX_VALUE is the lowest finite double, so negative values fall inside the
        // default range.
        minValue = Double.valueOf(xe.getProperty("min", String.valueOf(-Double.MAX_VALUE)));
        maxValue = Double.valueOf(xe.getProperty("max", String.valueOf(Double.MAX_VALUE)));
    }

    public Double getMinValue() { return minValue; }
    public Double getMaxValue() { return maxValue; }

    public Object accept(IVisitor v, Object o) { return v.visitReal(this, o); }
}
