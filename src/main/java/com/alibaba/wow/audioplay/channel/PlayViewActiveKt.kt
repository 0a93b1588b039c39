package com.alibaba.wow.audioplay.channel
