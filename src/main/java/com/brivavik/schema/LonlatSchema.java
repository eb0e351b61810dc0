package com.brivavik.schema;

/**
 * One coordinate sample of ListLonlatSchema. No code builds one, so nothing is here.
 */
public class LonlatSchema {
}
