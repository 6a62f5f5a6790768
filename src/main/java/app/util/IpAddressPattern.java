/*
 * Holds either a Payload (kind 0) or a compiled address pattern (kind 1) in the shared value
 * field, and prints whichever it holds.
 */
package app.util;

import java.io.Serializable;
import java.util.regex.Pattern;

import model.Payload;

public final class IpAddressPattern implements Serializable {
  public Object value;
  public final int kind;

  public IpAddressPattern(int kind) {
    this.kind = kind;
    switch (kind) {
      case 1:
        // The first alternative takes hex digits with a colon, as in IPv6 text; the second takes
        // digits and dots, as in IPv4.
        Pattern compile = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
        Checks.checkExpressionNotNull(compile, "compile(...)");
        this.value = compile;
        return;
      default:
        return;
    }
  }

  @Override
  public final String toString() {
    switch (this.kind) {
      case 0:
        return String.valueOf((Payload) this.value);
      default:
        String pattern = ((Pattern) this.value).toString();
        Checks.checkExpressionNotNull(pattern, "toString(...)");
        return pattern;
    }
  }
}
