package com.galnero.entity;

import java.io.Serializable;

/*******************
 * 类说明：线路详情的基础实体类
 *********************/
public class LineDetailBaseInfo extends LineInfo implements Serializable {
}
