/*
 * Supplies VPNSApi objects: create always returns one shared factory, and every get call builds a
 * new VPNSApi through newInstance.
 */
package me.fentara.vpn;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VPNSApi_Factory implements Factory<VPNSApi> {
  @Override
  public VPNSApi get() {
    return newInstance();
  }

  public static VPNSApi_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VPNSApi newInstance() {
    return new VPNSApi();
  }

  // Holding the factory in a nested class means the JVM creates it once, the first time create is
  // called.
  private static final class InstanceHolder {
    static final VPNSApi_Factory INSTANCE = new VPNSApi_Factory();
  }
}
