#define CAN_VERSION 2
#define CAN_BAUDRATE ${baudrate}
#define CAN_NODE_ID ${nodeId}
