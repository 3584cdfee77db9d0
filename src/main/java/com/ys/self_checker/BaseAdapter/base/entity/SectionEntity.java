package com.ys.self_checker.BaseAdapter.base.entity;

/**
 * An item of a list split into sections: a header or a plain item, each with its own item type.
 */
public interface SectionEntity {
  boolean isHeader();

  int getItemType();
}
