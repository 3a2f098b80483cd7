package com.oblarel.cloudapp.activity;

/**
 * News list for type new2: the block that the launching id chose (BaseActivity puts it into
 * News_Blocks_id).
 */
public class TopicNews2 extends TopicNews1 {
}
