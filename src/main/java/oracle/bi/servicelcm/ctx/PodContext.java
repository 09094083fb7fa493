package oracle.bi.servicelcm.ctx;

/**
 *
 * Context passed to plugins when related to pods
 *
 */
@Deprecated
final class PodContext {
}
