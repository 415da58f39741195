/*
 * Holds an owner; a() calls a() on whatever aq.a(owner) returns.
 */
package com.umeng.analytics.pro;

class aq$2 extends bz {
   final aq val$a;

   aq$2(aq owner) {
      this.val$a = owner;
      super();
   }

   @Override
   public void a() {
      aq.a(this.val$a).a();
   }
}
