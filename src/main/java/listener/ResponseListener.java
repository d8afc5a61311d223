package listener;

import packet.codec.MessageCodec;

/** Hears the decoded answer to one socket request. */
public interface ResponseListener {
    void onResponse(MessageCodec.Message2 response);
}
