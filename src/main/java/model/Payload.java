/*
 * A value that IpAddressPattern can hold in place of a compiled pattern.
 */
package model;

public final class Payload {
}
