/*
 * Generic callback reporting an ad's success, or its failure with a code and message.
 */
package ads.core;

public interface LoadCallback<T> {
   void onSuccess(T ad);

   void onFailure(T ad, int code, String message);
}
