/*
 * Holds an owner; a() calls b() on whatever aq.a(owner) returns.
 */
package com.umeng.analytics.pro;

class aq$3 extends bz {
   final aq val$a;

   aq$3(aq owner) {
      this.val$a = owner;
      super();
   }

   @Override
   public void a() {
      aq.a(this.val$a).b();
   }
}
