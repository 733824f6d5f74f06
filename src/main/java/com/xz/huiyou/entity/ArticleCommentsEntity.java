/*
 * A type named for article comments that declares no fields or methods.
 */
package com.xz.huiyou.entity;

public class ArticleCommentsEntity {
}
