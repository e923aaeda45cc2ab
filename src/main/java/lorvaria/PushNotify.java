/*
 * Defines a Wire protobuf notification that carries a repeated list of byte-string bodies. The
 * constructor stores the list through immutableCopyOf, and the Builder screens lists with
 * checkForNulls before they are stored. Equality compares the lists element by element, and the
 * list hash is cached.
 */
package lorvaria;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

public final class PushNotify extends Message {
    public static final List<ByteString> DEFAULT_BODY = Collections.emptyList();

    /**
     * 消息BODY
     */
    @ProtoField(tag = 1, type = Datatype.BYTES, label = Label.REPEATED)
    public final List<ByteString> body;

    public PushNotify(List<ByteString> body) {
        // The list goes through immutableCopyOf rather than being stored directly, so callers work
        // with the result of that helper and not their own list object.
        this.body = immutableCopyOf(body);
    }

    private PushNotify(Builder builder) {
        this(builder.body);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PushNotify)) return false;
        PushNotify o2 = (PushNotify) o;
        return equals(body, o2.body);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A null body hashes to 1 rather than 0, so that case still fills the cache. Otherwise the
        // List hash is used.
        return result != 0 ? result : (hashCode = body != null ? body.hashCode() : 1);
    }

    public static final class Builder extends Message.Builder<PushNotify> {
        public List<ByteString> body;

        public Builder() {
        }

        public Builder(PushNotify message) {
            super(message);
            if (message == null) return;
            // The copyOf helper is used here so the builder works on its own list and not on the
            // message's list.
            this.body = copyOf(message.body);
        }

        public Builder body(List<ByteString> body) {
            // checkForNulls screens the given list for null elements before the builder keeps it.
            this.body = checkForNulls(body);
            return this;
        }

        @Override
        public PushNotify build() {
            return new PushNotify(this);
        }
    }
}
