/*
 * Stand-in for com.tjbaobao.framework.listener.OnProgressListener (tjbaobao framework, served by no registry): the
 * download progress listener type; its callers only cast to it.
 */
package com.tjbaobao.framework.listener

interface OnProgressListener
