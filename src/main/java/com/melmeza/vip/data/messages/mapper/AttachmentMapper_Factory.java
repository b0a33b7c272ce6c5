/*
 * Dagger factory for AttachmentMapper, which takes no dependencies, so one shared factory instance
 * serves every caller of create.
 */
package com.melmeza.vip.data.messages.mapper;

import dagger.internal.Factory;

public final class AttachmentMapper_Factory implements Factory<AttachmentMapper> {
  @Override
  public AttachmentMapper get() {
    return newInstance();
  }

  public static AttachmentMapper_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AttachmentMapper newInstance() {
    return new AttachmentMapper();
  }

  /**
   * The holder class delays building the shared factory until create first touches it.
   */
  private static final class InstanceHolder {
    private static final AttachmentMapper_Factory INSTANCE = new AttachmentMapper_Factory();
  }
}
