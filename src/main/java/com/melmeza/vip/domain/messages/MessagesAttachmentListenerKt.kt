package com.melmeza.vip.domain.messages
