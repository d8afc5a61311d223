package app.net;

/** A server message handed around the app: its JSON text and the route it answers or came on. */
public class Message2 {
    public String payload;
    public String action;
}
