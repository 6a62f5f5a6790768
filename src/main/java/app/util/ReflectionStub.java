/*
 * Class provider that always reports StreamSession as its class, with a string noting that Kotlin
 * reflection is unavailable.
 */
package app.util;

import session.StreamSession;

public final class ReflectionStub implements ClassProvider {
  @Override
  public final Class getJClass() {
    return StreamSession.class;
  }

  @Override
  public final boolean equals(Object obj) {
    // Any two instances are equal, since both report the same class.
    return (obj instanceof ReflectionStub) && getJClass().equals(((ReflectionStub) obj).getJClass());
  }

  @Override
  public final int hashCode() {
    return getJClass().hashCode();
  }

  @Override
  public final String toString() {
    return StreamSession.class.toString() + " (Kotlin reflection is not available)";
  }
}
