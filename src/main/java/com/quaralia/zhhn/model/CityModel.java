/*
 * Plain holder pairing a place name with its place code.
 */
package com.quaralia.zhhn.model;

public class CityModel {

    public String placename;// 城市名称
    public String placecode;// 城市编码

}
