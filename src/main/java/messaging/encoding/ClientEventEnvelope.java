/*
 * Holds one MessagingClientEvent in a final field, built through Builder, with the getter mapped
 * to protobuf field 1 for Firebase's annotation-based encoder.
 */
package messaging.encoding;

import com.google.firebase.encoders.proto.Protobuf;
import com.google.firebase.messaging.reporting.MessagingClientEvent;
import com.google.firebase.messaging.reporting.MessagingClientEventExtension;

public final class ClientEventEnvelope {

  private final MessagingClientEvent event;

  private static final ClientEventEnvelope DEFAULT = newBuilder().build();

  ClientEventEnvelope(MessagingClientEvent event) {
    this.event = event;
  }

  @Protobuf(tag = 1)
  public MessagingClientEvent getEvent() { 
    return this.event;
  }

  public static Builder newBuilder() { 
    return new Builder();
  }

  /**
   * Serializes by wrapping the event in a MessagingClientEventExtension and encoding that, so the
   * bytes are the extension message.
   */
  public byte[] toByteArray() { 
    return MessagingClientEventExtension.newBuilder().setMessagingClientEvent(event).build().toByteArray();
  }

  public static final class Builder {

    /**
     * An unset event stays null, as in DEFAULT.
     */
    private MessagingClientEvent event = null;

    Builder() {}

    public Builder setEvent(MessagingClientEvent event) { 
      this.event = event;
      return this;
    }

    public ClientEventEnvelope build() { 
      return new ClientEventEnvelope(event);
    }
  }
}
