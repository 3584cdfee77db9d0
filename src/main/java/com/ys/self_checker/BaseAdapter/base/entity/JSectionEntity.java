package com.ys.self_checker.BaseAdapter.base.entity;

abstract public class JSectionEntity implements SectionEntity{
  /**
   * header item type is -99, section item type is -100
   */
  @Override
  public int getItemType(){
    // isHeader() alone picks the type, so only -99 or -100 ever come back from here.
    if (isHeader())
      return -99;
    return -100;
  }
  
}
