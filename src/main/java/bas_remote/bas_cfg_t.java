/*
 * Declares an empty public class with no fields or methods.
 */
package bas_remote;

public class bas_cfg_t {
}
