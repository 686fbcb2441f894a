package guie.node;

/**
 * A node of the command tree that a visitor can traverse.
 * 
 */
public interface IVisitable {

    Object accept(IVisitor v, Object o);
}
