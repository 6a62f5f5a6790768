/*
 * Marks a list whose elements are the constants of one enum type.
 */
package enums;

import java.util.List;

public interface EnumEntries<E extends Enum<E>> extends List<E> {}
