/*
 * Immutable value holding the wait time that LogResponse.parse reads, with equality and hashing
 * based on that value.
 */
package app.response.log;

final class LogResponseImpl extends LogResponse {
  // A new request to the store will not be made before expiration of this much time.
  private final long nextRequestWaitMillis;

  LogResponseImpl(long nextRequestWaitMillis) {
    this.nextRequestWaitMillis = nextRequestWaitMillis;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // Equality accepts any LogResponse and compares through the getter, so an instance of another
    // subclass with the same wait time counts as equal.
    if (o instanceof LogResponse) {
      LogResponse that = (LogResponse) o;
      return (this.nextRequestWaitMillis == that.getNextRequestWaitMillis());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1000003;
    long n = this.nextRequestWaitMillis;
    // XOR-folds the long's high and low halves into the seed, as Long.hashCode does; for n = 5 the
    // result is 1000003 ^ 5 = 1000006.
    h ^= (int) (n ^ (n >>> 32));
    return h;
  }

  @Override
  public String toString() {
    return "LogResponse{"
        + "nextRequestWaitMillis=" + nextRequestWaitMillis
        + "}";
  }

  @Override
  public long getNextRequestWaitMillis() {
    return nextRequestWaitMillis;
  }
}
