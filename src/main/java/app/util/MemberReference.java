/*
 * A reference to one member of a receiver, kept with the member's arity, name and signature, so a
 * callback object can say which method of which object it stands for.
 */
package app.util;

public abstract class MemberReference {
    public final int arity;
    public final Object receiver;
    public final String name;
    public final String signature;

    public MemberReference(int arity, Object receiver, String name, String signature) {
        this.arity = arity;
        this.receiver = receiver;
        this.name = name;
        this.signature = signature;
    }
}
