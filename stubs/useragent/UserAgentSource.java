// Stand-in for Firebase's user-agent publisher.
package useragent;

public interface UserAgentSource {
    String getUserAgent();
}
