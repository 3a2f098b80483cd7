package com.oblarel.cloudapp.activity;

/**
 * Product list for type produce2: the block that the launching id chose (BaseActivity puts it
 * into News_Blocks_id).
 */
public class ProduceActivity2 extends ProduceActivity {
}
