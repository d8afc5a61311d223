package request;

/** The base of every request body sent to the game server (serialised as JSON). */
public abstract class RequestData {
}
