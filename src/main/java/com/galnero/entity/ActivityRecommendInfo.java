package com.galnero.entity;

import java.io.Serializable;

/**
 * The activity shown beside recommended lines.
 */
public class ActivityRecommendInfo implements Serializable {
}
