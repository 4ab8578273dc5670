// Stand-in for ikidou's TypeBuilder: only the members this SDK calls.
package ikidou.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a generic Type such as List&lt;Foo&gt; for Gson: newInstance(List.class)
 * .beginSubType(Foo.class).endSubType().build().
 */
public class TypeBuilder {
    private final Class<?> raw;
    private final TypeBuilder parent;
    private final List<Type> args = new ArrayList<>();

    private TypeBuilder(Class<?> raw, TypeBuilder parent) {
        this.raw = raw;
        this.parent = parent;
    }

    /** Starts a type with this raw class. */
    public static TypeBuilder newInstance(Class<?> raw) {
        return new TypeBuilder(raw, null);
    }

    /** Starts the next type argument, itself built until endSubType. */
    public TypeBuilder beginSubType(Class<?> raw) {
        return new TypeBuilder(raw, this);
    }

    /** Ends a type argument and adds it to the enclosing type. */
    public TypeBuilder endSubType() {
        if (parent == null) {
            throw new IllegalStateException("endSubType without beginSubType");
        }
        parent.args.add(build());
        return parent;
    }

    /** The raw class, or a ParameterizedType when type arguments were added. */
    public Type build() {
        if (args.isEmpty()) {
            return raw;
        }
        return new ParameterizedTypeImpl(raw, args.toArray(new Type[0]));
    }

    private static final class ParameterizedTypeImpl implements ParameterizedType {
        private final Class<?> raw;
        private final Type[] args;

        ParameterizedTypeImpl(Class<?> raw, Type[] args) {
            this.raw = raw;
            this.args = args;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return args.clone();
        }

        @Override
        public Type getRawType() {
            return raw;
        }

        @Override
        public Type getOwnerType() {
            return raw.getDeclaringClass();
        }
    }
}
