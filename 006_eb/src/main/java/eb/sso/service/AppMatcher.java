/*
 * Single-method URL test; implementations decide what counts as a match.
 */
package eb.sso.service;

public interface AppMatcher {

  boolean match(String url);
}
